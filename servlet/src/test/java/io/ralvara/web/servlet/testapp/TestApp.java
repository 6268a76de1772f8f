/*
 * Empty class handed to RalvaraApplication.start; its package holds the tested controllers.
 */
package io.ralvara.web.servlet.testapp;

public class TestApp { }
