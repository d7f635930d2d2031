import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.LoginPhoneBinding
import com.rallerix.login.phone.LoginPhoneActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import testing.AppTest

/**
 * The start command (README): the stand-in taxi server and the launcher activity from the real
 * manifest under Robolectric; the screen goes to target/start.png. Not a test: run it with
 * mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        println("[start] taxi server at ${server.baseUrl}")
        val activity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().visible().get()
        val binding = DataBindingUtil.getBinding<LoginPhoneBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitUntil { binding.formLayout.isShown }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen written to target/start.png")
    }
}
