package app.quest

/**
 * Sealed, so the adapter's when over a level's kind must cover every subtype.
 */
sealed class QuestKind
