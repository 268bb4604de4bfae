/*
 * A Parcelable holder for a picture or a folder of pictures, so a selection can travel in an
 * Intent, as a result does in the album picker. writeToParcel and CREATOR.createFromParcel must
 * read and write the fields in the same order. A mismatch would shift every later value.
 */
package com.kc.callshow.look.ui.translation

import android.os.Parcel
import android.os.Parcelable

data class SGPhotoAlbumBean(
    var path: String? = null,
    var isChoose: Boolean = false,
    var isShowChoose: Boolean = true,
    //相册文件夹名称
    var name : String? = null,
    var time : String ?= null,
    var format:String?=null,
    //文件夹里的图片列表
    var paths: MutableList<String>? = null,
    var title: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        // Booleans are stored as the ints 1 or 0. On reading, any non-zero value counts as true.
        dest.writeInt(if (isChoose) 1 else 0)
        dest.writeInt(if (isShowChoose) 1 else 0)
        dest.writeString(name)
        dest.writeString(time)
        dest.writeString(format)
        // Parcel writes a null list as a marker, and createStringArrayList turns it back into
        // null, so a missing paths list stays null.
        dest.writeStringList(paths)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SGPhotoAlbumBean> = object : Parcelable.Creator<SGPhotoAlbumBean> {
            override fun createFromParcel(source: Parcel): SGPhotoAlbumBean {
                // The constructor arguments are positional and follow writeToParcel's order.
                // Adding a field means changing both places in step.
                return SGPhotoAlbumBean(
                    source.readString(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.createStringArrayList(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<SGPhotoAlbumBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
