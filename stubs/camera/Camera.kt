// Stand-in for the phone's camera (a device, not had here): its frames come from the image file that the system
// property camera.frames names, one frame per file, read as ARGB pixels. No setting or no readable image: no camera.
package camera

import android.content.Context
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

/** One camera frame: width by height ARGB pixels, row by row. */
class Frame(val width: Int, val height: Int, val pixels: IntArray)

class Camera(@Suppress("UNUSED_PARAMETER") context: Context) {
    /** The frames the camera gives; throws IOException when there is no camera to open. */
    fun frames(): List<Frame> {
        val path = System.getProperty("camera.frames") ?: throw IOException("No camera available.")
        val image = ImageIO.read(File(path)) ?: throw IOException("Camera frame unreadable: $path")
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        return listOf(Frame(image.width, image.height, pixels))
    }
}
