/*
 * Abstract, so the scan skips it and defines no bean.
 */
package io.ralvara.context.scantest;

public abstract class AbstractShape implements Shape { }
