// Stand-in for the kotlin-android-extensions synthetics of layout ac_phone_call: the compiler plugin
// is built for the embeddable compiler and does not load in kotlin-maven-plugin.
package kotlinx.android.synthetic.main.ac_phone_call

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.kc.callshow.look.R

val Activity.iv_phone_hang_up: ImageView get() = findViewById(R.id.iv_phone_hang_up)
val Activity.iv_phone_pick_up: ImageView get() = findViewById(R.id.iv_phone_pick_up)
val Activity.ll_call_1: LinearLayout get() = findViewById(R.id.ll_call_1)
val Activity.ll_call_3: LinearLayout get() = findViewById(R.id.ll_call_3)
val Activity.rl_video: RelativeLayout get() = findViewById(R.id.rl_video)
val Activity.tv_bh: TextView get() = findViewById(R.id.tv_bh)
val Activity.tv_call_loc: TextView get() = findViewById(R.id.tv_call_loc)
val Activity.tv_call_number: TextView get() = findViewById(R.id.tv_call_number)
val Activity.tv_call_number_label: TextView get() = findViewById(R.id.tv_call_number_label)
val Activity.tv_sms: TextView get() = findViewById(R.id.tv_sms)
val Activity.tv_voice: TextView get() = findViewById(R.id.tv_voice)
val Activity.tv_ysq: TextView get() = findViewById(R.id.tv_ysq)
val Activity.videoView: VideoView get() = findViewById(R.id.videoView)
