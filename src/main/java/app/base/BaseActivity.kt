package app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: shows the layout the screen names in getLayoutId.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }
}
