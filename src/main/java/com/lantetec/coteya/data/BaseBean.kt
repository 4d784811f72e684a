/*
 * Gives subclasses a Parcelable base with no fields: writeToParcel stores the int 1, and CREATOR
 * reads one int back to rebuild an empty instance.
 */
package com.lantetec.coteya.data

import android.os.Parcel
import android.os.Parcelable

open class BaseBean():
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BaseBean> {
        override fun createFromParcel(parcel: Parcel): BaseBean {
            // Consumes that int so the reads that follow stay aligned.
            return BaseBean().also { parcel.readInt() }
        }

        override fun newArray(size: Int): Array<BaseBean?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseBean> = Creator()
    }
}
