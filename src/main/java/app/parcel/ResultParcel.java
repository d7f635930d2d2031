/*
 * Immutable parcelable result holding an integer code, a ConnectionResult and an optional payload;
 * writeToParcel stores them as fields 1 to 3 inside an object header, and the static CREATOR
 * rebuilds instances from a parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import internal.Payload;
import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class ResultParcel extends AbstractSafeParcelable
{
    private final int code;

    private final ConnectionResult connectionResult;

    private final Payload payload;


    ResultParcel(int code, ConnectionResult connectionResult, Payload payload)
    {
        this.code = code;
        this.connectionResult = connectionResult;
        this.payload = payload;
    }

    // The payload argument is ignored; the result always carries no payload.
    private ResultParcel(ConnectionResult connectionResult, Payload payload)
    {
        // Results built through this constructor always carry code 1.
        this(1, connectionResult, null);
    }

    // Builds an error result with status 8; the argument is not used.
    public ResultParcel(int code)
    {
        this(new ConnectionResult(8, null), null);
    }

    public final ConnectionResult getConnectionResult()
    {
        return this.connectionResult;
    }

    public final Payload getPayload()
    {
        return this.payload;
    }

    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultParcelCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // The returned header position is what finishObjectHeader needs to fill in the written
        // length, so every field write must happen between these two calls.
        int head = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.code);
        // With the last argument false, a null value is skipped rather than written as an explicit
        // null entry.
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.payload, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, head);
    }
}
