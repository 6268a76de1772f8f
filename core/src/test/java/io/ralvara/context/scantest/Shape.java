/*
 * Interface, so the scan defines no bean for it.
 */
package io.ralvara.context.scantest;

public interface Shape { }
