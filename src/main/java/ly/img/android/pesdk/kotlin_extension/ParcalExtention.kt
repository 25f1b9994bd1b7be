/*
 * Builds a Parcelable.Creator whose createFromParcel hands the parcel to the given lambda.
 */
package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel
import android.os.Parcelable

private inline fun <reified T> parcelableCreator(
    crossinline create: (Parcel) -> T
): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source)

    override fun newArray(size: Int): Array<T?> {
        // The reified T lets arrayOfNulls build a typed array; every slot starts null.
        return arrayOfNulls(size)
    }
}
