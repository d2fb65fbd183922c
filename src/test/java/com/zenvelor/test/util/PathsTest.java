/*
 * Checks that Paths.path joins a base and a path with one slash, leaves a scheme's "//" intact,
 * and returns the path alone for a null base.
 */
package com.zenvelor.test.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathsTest {
    @Test
    public void pathKeepsSchemeAndCollapsesDoubledSeparator() {
        assertEquals("http://h:1/api/a", Paths.path("http://h:1/api/", "/a"));
        assertEquals("base/a", Paths.path("base/", "/a"));
        assertEquals("/a", Paths.path(null, "/a"));
    }
}
