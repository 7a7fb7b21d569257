/*
 * Four grammatical case constants, named with the German terms.
 */
package com.cs.biodyapp.util;

public enum GrammaticalCase {
    DATIV,
    AKKUSATIV,
    GENETIV,
    NOMINATIV
}
