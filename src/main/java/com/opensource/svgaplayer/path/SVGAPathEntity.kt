/*
 * Turns an SVG path data string into an android.graphics.Path and caches the result. buildPath
 * splits the string at command letters and remembers the last letter seen. It hands each run of
 * numbers to operate, which reads up to six numbers and applies one absolute or relative drawing
 * step. nowPoint and startPoint carry the pen position between calls, so steps must run in string
 * order.
 */
package com.opensource.svgaplayer.path

import android.graphics.Path
import com.opensource.svgaplayer.utils.SVGAPoint
import java.util.StringTokenizer

class SVGAPathEntity(originValue: String) {

    /**
     * Commas become spaces, so "10,20" and "10 20" both split into two numbers in operate.
     */
    private val replacedValue = if (originValue.contains(",")) originValue.replace(",", " ") else originValue

    /**
     * Filled by the first buildPath call; later calls copy it without parsing, so each instance
     * parses its string once.
     */
    private var cachedPath: Path? = null

    private var nowPoint = SVGAPoint(0.0f, 0.0f, 0.0f)

    private var startPoint = SVGAPoint(0.0f, 0.0f, 0.0f)

    fun buildPath(toPath: Path) {
        val currPath = cachedPath
        if (currPath != null) {
            toPath.set(currPath)
            return
        }
        val path = Path()
        // Passing true as the third argument returns each command letter as its own token, e.g.
        // "M10 20L30 40" yields "M", "10 20", "L", "30 40".
        val tokenizer = StringTokenizer(replacedValue, "MLHVCSQRAZmlhvcsqraz", true)
        var method = ""
        while (tokenizer.hasMoreTokens()) {
            val token = tokenizer.nextToken()
            if (token.isEmpty()) {
                continue
            } else if (PathCommands.commands.contains(token)) {
                // Z takes no numbers, so it is applied at once with an empty tokenizer. Other
                // letters are only stored until their numbers arrive.
                if (token == "Z" || token == "z") {
                    operate(path, token, StringTokenizer("", ""))
                }
                method = token
            } else {
                // Each number run gets one operate call, so only its leading values form a single
                // step.
                operate(path, method, StringTokenizer(token, " "))
            }
        }
        cachedPath = path
        toPath.set(path)
    }

    /**
     * Fills x, y, x1, y1, x2, y2 by position from args. Numbers past the sixth are ignored, and
     * unset values stay 0.
     */
    private fun operate(finalPath: Path, method: String, args: StringTokenizer) {
        var x = 0.0f
        var y = 0.0f
        var x1 = 0.0f
        var y1 = 0.0f
        var x2 = 0.0f
        var y2 = 0.0f
        var index = 0
        // A token that is not a number stops the reading; values read before it are kept and the
        // step still runs.
        try {
            while (args.hasMoreTokens()) {
                val token = args.nextToken()
                if (token.isEmpty()) {
                    continue
                }
                if (index == 0) {
                    x = token.toFloat()
                }
                if (index == 1) {
                    y = token.toFloat()
                }
                if (index == 2) {
                    x1 = token.toFloat()
                }
                if (index == 3) {
                    y1 = token.toFloat()
                }
                if (index == 4) {
                    x2 = token.toFloat()
                }
                if (index == 5) {
                    y2 = token.toFloat()
                }
                index++
            }
        } catch (e: Exception) {
        }

        if (method == "M") {
            finalPath.moveTo(x, y)
            nowPoint = SVGAPoint(x, y, 0.0f)
            startPoint = nowPoint
        } else if (method == "m") {
            finalPath.rMoveTo(x, y)
            // Relative moves add to the pen position, e.g. a pen at (5,5) with m 2 3 ends at
            // (7,8).
            nowPoint = SVGAPoint(nowPoint.x + x, nowPoint.y + y, 0.0f)
            startPoint = nowPoint
        }
        if (method == "L") {
            finalPath.lineTo(x, y)
            nowPoint = SVGAPoint(x, y, 0.0f)
        } else if (method == "l") {
            finalPath.rLineTo(x, y)
            nowPoint = SVGAPoint(nowPoint.x + x, nowPoint.y + y, 0.0f)
        }
        if (method == "C") {
            finalPath.cubicTo(x, y, x1, y1, x2, y2)
            nowPoint = SVGAPoint(x2, y2, 0.0f)
        } else if (method == "c") {
            finalPath.rCubicTo(x, y, x1, y1, x2, y2)
            // For c the end point is the third pair, x2,y2, taken relative to the pen.
            nowPoint = SVGAPoint(nowPoint.x + x2, nowPoint.y + y2, 0.0f)
        }
        if (method == "Q") {
            finalPath.quadTo(x, y, x1, y1)
            nowPoint = SVGAPoint(x1, y1, 0.0f)
        } else if (method == "q") {
            finalPath.rQuadTo(x, y, x1, y1)
            nowPoint = SVGAPoint(nowPoint.x + x1, nowPoint.y + y1, 0.0f)
        }
        if (method == "H") {
            finalPath.lineTo(x, nowPoint.y)
            nowPoint = SVGAPoint(x, nowPoint.y, 0.0f)
        } else if (method == "h") {
            finalPath.rLineTo(x, 0.0f)
            nowPoint = SVGAPoint(nowPoint.x + x, nowPoint.y, 0.0f)
        }
        if (method == "V") {
            // V and v carry their one value in x, which is used here as the y coordinate.
            finalPath.lineTo(nowPoint.x, x)
            nowPoint = SVGAPoint(nowPoint.x, x, 0.0f)
        } else if (method == "v") {
            finalPath.rLineTo(0.0f, x)
            nowPoint = SVGAPoint(nowPoint.x, nowPoint.y + x, 0.0f)
        }
        if (method == "Z") {
            finalPath.close()
            // Closing returns the pen to the start of the current subpath.
            nowPoint = startPoint
        } else if (method == "z") {
            finalPath.close()
            nowPoint = startPoint
        }
    }
}
