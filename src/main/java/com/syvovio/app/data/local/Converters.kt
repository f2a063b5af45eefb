/*
 * Turns column types Room cannot store directly into strings. Four enums are stored by constant
 * name, and string lists are joined with a delimiter and split back on read.
 */
package com.syvovio.app.data.local

import androidx.room.TypeConverter
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.local.entity.NotificationType
import com.syvovio.app.data.local.entity.PaymentMethod

class Converters {
    /**
     * Only the constant's name is stored, so reordering constants is harmless. Renaming one leaves
     * old rows whose text valueOf rejects with IllegalArgumentException.
     */
    @TypeConverter
    fun fromConsignmentStatus(value: ConsignmentStatus): String = value.name

    @TypeConverter
    fun toConsignmentStatus(value: String): ConsignmentStatus = ConsignmentStatus.valueOf(value)

    @TypeConverter
    fun fromPaymentMethod(value: PaymentMethod): String = value.name

    @TypeConverter
    fun toPaymentMethod(value: String): PaymentMethod = PaymentMethod.valueOf(value)

    @TypeConverter
    fun fromNotificationType(value: NotificationType): String = value.name

    @TypeConverter
    fun toNotificationType(value: String): NotificationType = NotificationType.valueOf(value)

    @TypeConverter
    fun fromActivityType(value: ActivityType): String = value.name

    @TypeConverter
    fun toActivityType(value: String): ActivityType = ActivityType.valueOf(value)

    /**
     * Example: listOf("a", "b") is stored as "a|||b", and toStringList splits it back into the
     * same two elements.
     */
    @TypeConverter
    fun fromStringList(value: List<String>): String = value.joinToString(SEPARATOR)

    /**
     * A blank column reads back as an empty list, so an empty list, which joins to "",
     * round-trips.
     */
    @TypeConverter
    fun toStringList(value: String): List<String> =
        if (value.isBlank()) emptyList() else value.split(SEPARATOR)

    private companion object {
        // Delimiter between list elements in the stored string.
        const val SEPARATOR = "|||"
    }
}
