// Stand-in for the kotlin-android-extensions synthetics of layout ac_video_list: the compiler plugin
// is built for the embeddable compiler and does not load in kotlin-maven-plugin.
package kotlinx.android.synthetic.main.ac_video_list

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R

val Activity.rcv_video_list: RecyclerView get() = findViewById(R.id.rcv_video_list)
val Activity.ll_back: LinearLayout get() = findViewById(R.id.ll_back)
val Activity.iv_voice: ImageView get() = findViewById(R.id.iv_voice)
val Activity.rl_video_top: LinearLayout get() = findViewById(R.id.rl_video_top)
val Activity.ll_download: LinearLayout get() = findViewById(R.id.ll_download)
val Activity.tv_load_percent: TextView get() = findViewById(R.id.tv_load_percent)
