/*
 * Lies in a sub-package, showing those are scanned; registered as "betaService".
 */
package io.ralvara.context.scantest.sub;

public class BetaService { }
