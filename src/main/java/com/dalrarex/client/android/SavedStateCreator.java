/*
 * Parcelable creator that rebuilds ActionsContentView.SavedState from a Parcel and allocates
 * SavedState arrays of the requested size.
 */
package com.dalrarex.client.android;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
implements Parcelable.Creator
{

    SavedStateCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new ActionsContentView.SavedState(parcel);
    }

    public final Object[] newArray(int i)
    {
        return new ActionsContentView.SavedState[i];
    }
}
