// Stand-in for SVGAPlayer's path commands (missing; the vendored path/SVGAPathEntity uses it): the
// letters of the SVG path commands.
package com.opensource.svgaplayer.path;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PathCommands {
    public static final Set<String> commands = new HashSet<>(Arrays.asList(
            "M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z", "m", "l", "h", "v", "c", "s", "q", "r", "a", "z"));

    private PathCommands() {
    }
}
