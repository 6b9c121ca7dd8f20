package app.quest

/**
 * Sealed, so the adapter's when over a level's kind must cover every subtype.
 */
sealed class QuestKind

/** A-1..A-5: record entries on this many days. */
class DurationChallengeType(val duration: Int) : QuestKind()

/** stay within a budget. */
object BudgetQuestKind : QuestKind()

/** record income in this many months. */
class RecordIncomeQuestKind(val target: Int) : QuestKind()

/** reach a saving goal. */
object SavingQuestKind : QuestKind()
