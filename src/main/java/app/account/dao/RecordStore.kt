package app.account.dao

import kotlinx.coroutines.runBlocking

interface RecordStore {
    suspend fun findById(id: Long): Any?
    suspend fun countById(id: Long): Int
    suspend fun findByName(name: String): Any?
    suspend fun deleteById(id: Long): Any?

    // Blocking wrapper around countById
    fun getStatus(id: Long): Int {
        var result = 0
        // An exception thrown by countById propagates out of runBlocking to the caller.
        runBlocking { result = countById(id) }
        return result
    }
}
