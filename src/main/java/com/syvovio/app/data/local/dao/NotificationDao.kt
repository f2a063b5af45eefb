/*
 * Records notifications, marks them read one at a time or all at once, and streams both the full
 * list, newest first, and the unread count.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.local.entity.NotificationType
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: NotificationEntity): Long

    /**
     * An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE notifications SET isRead = 1 WHERE id = :id")
    suspend fun markRead(id: Long)

    @Query("UPDATE notifications SET isRead = 1")
    suspend fun markAllRead()

    @Query("SELECT * FROM notifications ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<NotificationEntity>>

    /**
     * Re-emits after every write to notifications, so markRead, markAllRead and inserts update the
     * count without a manual refresh.
     */
    @Query("SELECT COUNT(*) FROM notifications WHERE isRead = 0")
    fun observeUnreadCount(): Flow<Int>

    /** Removes unread notifications of the given type for a store. */
    @Query(
        "DELETE FROM notifications WHERE storeId = :storeId AND type = :type AND isRead = 0",
    )
    /**
     * Read notifications of that type are kept. The type is bound by its enum name through
     * Converters.
     */
    suspend fun clearForStoreAndType(storeId: Long, type: NotificationType)
}
