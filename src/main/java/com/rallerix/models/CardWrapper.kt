/*
 * Wraps a payment Card with a display name. It derives masked, issuer and expiry labels and
 * defines a sort order. It also parcels itself by writing the serialized card and then the name,
 * and Creator reads them back in that order.
 */
package com.rallerix.models

import android.os.Parcel
import android.os.Parcelable
import com.rallerix.data.remote.model.payment.Card
import app.main2.LocaleFormats
import java.util.Comparator

data class CardWrapper(
    val card: Card,
    val name: String
) : Comparable<CardWrapper?>, Parcelable {

    val cardId: Long
        get() = card.id

    /**
     * For example, lastDigits "1234" gives "xxxx-xxxx-xxxx-1234", and null lastDigits gives
     * "xxxx-xxxx-xxxx-xxxx".
     */
    val maskedNumber: String
        get() = String.format("xxxx-xxxx-xxxx-%s", card.lastDigits ?: "xxxx")
            .trim()

    /**
     * A null issuer leaves a leading space, which trim() removes.
     */
    val issuerLabel: String
        get() = String.format("%s %s", card.issuer ?: "", maskedNumber)
            .trim()

    val expiryText: String
        get() = card.validityDate?.let {
            // Month 3 and year 2027 give "03-2027". A missing validityDate gives "", and
            // displayLabel's trim() drops the trailing space.
            String.format(LocaleFormats.locale,"%02d-%04d", it.month, it.year)
        } ?: ""

    val displayLabel: String
        get() = String.format("%s %s", issuerLabel, expiryText)
            .trim()

    /**
     * Orders by later year first, then later month, then name by locale collator, then ascending
     * cardId. Missing dates count as 0, so undated cards sort last. For example, year 2027 against
     * 2025 gives 1, which is negated to -1, so the 2027 card comes first. A null other sorts
     * before this.
     */
    override fun compareTo(other: CardWrapper?) = when(other) {
        null -> 1
        else -> (card.validityDate?.year ?: 0).compareTo(other.card.validityDate?.year ?: 0).times(-1)
            .takeIf { it != 0 } ?: (card.validityDate?.month ?: 0).compareTo(other.card.validityDate?.month ?: 0).times(-1)
            .takeIf { it != 0 } ?: LocaleFormats.collator.compare(name, other.name)
            .takeIf { it != 0 } ?: cardId.compareTo(other.cardId)
    }

    override fun toString(): String {
      return "CardWrapper{name=$name, card=$card}"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(card)
        out.writeString(name)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CardWrapper> {
        override fun newArray(size: Int) = arrayOfNulls<CardWrapper>(size)
        /**
         * Fields are read in writeToParcel's order. A null name fails at !!.
         */
        override fun createFromParcel(source: Parcel) = CardWrapper(
            source.readSerializable() as Card,
            source.readString()!!)
    }

    companion object CREATOR : Parcelable.Creator<CardWrapper> by Creator()

    /**
     * Puts the card whose cardId equals defaultCardId first and falls back to compareTo. For
     * example, d1 true and d2 false give 1, negated to -1, so o1 sorts first. A null defaultCardId
     * makes both flags false. A null o1 returns -1 before o2 is checked.
     */
    class DefaultCardFirstComparator(private val defaultCardId: Long?) : Comparator<CardWrapper> {
        override fun compare(o1: CardWrapper?, o2: CardWrapper?): Int {
            if (o1 == null) return -1
            return when(o2) {
                null -> 1
                else -> {
                    val d1 = defaultCardId?.let { o1.cardId == it } ?: false
                    val d2 = defaultCardId?.let { o2.cardId == it } ?: false
                    d1.compareTo(d2)
                        .times(-1)
                        .takeIf { it != 0 } ?: o1.compareTo(o2)
                }
            }
        }
    }
}
