package quest.local

import android.content.Context

/**
 * The quest, achievement and diary data of the app, one per process (MonnyApplication.getRepository).
 */
class QuestLocalData(val context: Context)
