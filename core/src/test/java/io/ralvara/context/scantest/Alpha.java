/*
 * Concrete class that the scan registers as the bean "alpha".
 */
package io.ralvara.context.scantest;

public class Alpha { }
