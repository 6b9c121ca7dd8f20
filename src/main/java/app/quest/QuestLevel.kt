package app.quest

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.account.dao.PurchaseState
import com.eldator.monny.android.R
import quest.local.QuestLocalData

/**
 * One quest stage. The levelName string is the key that progress records use to find a stage, so
 * it must stay unique across the objects below.
 */
sealed class QuestLevel(
    val levelName: String,
    @StringRes val name: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val stencilRes: Int,
    @StringRes private val rule: Int,
    private val diaryRes: Array<Int>,
    val kind: QuestKind,
    @DrawableRes val pictureRes: Int
) {
    /**
     * The int given to DurationChallengeType (1, 7, 14, 21, 28) grows with each A-level. The shown
     * code passes it through unread.
     */
    object QuestLevel1 : QuestLevel(
        "A-1",
        R.string.level1_name,
        R.drawable.ic_level1,
        R.drawable.ic_level1_stencil,
        R.string.level1_rule,
        arrayOf(R.string.level1_diary_v1, R.string.level1_diary_v2, R.string.level1_diary_v3),
        DurationChallengeType(1),
        R.drawable.pic_hp_game_a1
    )

    object QuestLevel2 : QuestLevel(
        "A-2",
        R.string.level2_name,
        R.drawable.ic_level2,
        R.drawable.ic_level2_stencil,
        R.string.level2_rule,
        arrayOf(R.string.level2_diary_v1, R.string.level2_diary_v2, R.string.level2_diary_v3),
        DurationChallengeType(7),
        R.drawable.pic_hp_game_a2
    )

    object QuestLevel3 : QuestLevel(
        "A-3",
        R.string.level3_name,
        R.drawable.ic_level3,
        R.drawable.ic_level3_stencil,
        R.string.level3_rule,
        arrayOf(R.string.level3_diary_v1, R.string.level3_diary_v2, R.string.level3_diary_v3),
        DurationChallengeType(14),
        R.drawable.pic_hp_game_a3
    )

    object QuestLevel4 : QuestLevel(
        "A-4",
        R.string.level4_name,
        R.drawable.ic_level4,
        R.drawable.ic_level4_stencil,
        R.string.level4_rule,
        arrayOf(R.string.level4_diary_v1, R.string.level4_diary_v2, R.string.level4_diary_v3),
        DurationChallengeType(21),
        R.drawable.pic_hp_game_a4
    )

    object QuestLevel5 : QuestLevel(
        "A-5",
        R.string.level5_name,
        R.drawable.ic_level5,
        R.drawable.ic_level5_stencil,
        R.string.level5_rule,
        arrayOf(R.string.level5_diary_v1, R.string.level5_diary_v2, R.string.level5_diary_v3),
        DurationChallengeType(28),
        R.drawable.pic_hp_game_a5
    )

    object QuestLevel6 : QuestLevel(
        "A-6",
        R.string.level6_name,
        R.drawable.ic_level6,
        R.drawable.ic_level6_stencil,
        R.string.level6_rule,
        arrayOf(R.string.level6_diary_v1, R.string.level6_diary_v2, R.string.level6_diary_v3),
        BudgetQuestKind,
        R.drawable.pic_hp_game_a6
    )

    object QuestLevel7 : QuestLevel(
        "A-7",
        R.string.level7_name,
        R.drawable.ic_level8,
        R.drawable.ic_level8_stencil,
        R.string.level7_rule,
        arrayOf(R.string.level7_diary_v1, R.string.level7_diary_v2, R.string.level7_diary_v3),
        BudgetQuestKind,
        R.drawable.pic_hp_game_a8
    )

    object QuestLevel8 : QuestLevel(
        "A-8",
        R.string.level8_name,
        R.drawable.ic_level7,
        R.drawable.ic_level7_stencil,
        R.string.level8_rule,
        arrayOf(R.string.level8_diary_v1, R.string.level8_diary_v2, R.string.level8_diary_v3),
        RecordIncomeQuestKind(2),
        R.drawable.pic_hp_game_a7
    )

    object QuestLevel9 : QuestLevel(
        "A-9",
        R.string.level9_name,
        R.drawable.ic_level9_short,
        R.drawable.ic_level9_stencil,
        R.string.level9_rule,
        arrayOf(R.string.level9_diary_v1, R.string.level9_diary_v2, R.string.level9_diary_v3),
        SavingQuestKind,
        R.drawable.pic_hp_game_a9
    )

    /**
     * Every lookup matches by levelName. A name not listed here resolves to null in all of them.
     */
    companion object LevelLookup {
        // Built once, when first read. Its order is the same as getAllLevels(),
        //
        val levels: List<String> by lazy { getAllLevels().map { it.levelName } }

        fun getAllLevels(): List<QuestLevel> {
            return listOf(
                QuestLevel1,
                QuestLevel2,
                QuestLevel3,
                QuestLevel4,
                QuestLevel5,
                QuestLevel6,
                QuestLevel7,
                QuestLevel8,
                QuestLevel9
            )
        }

        fun findByLevelName(levelName: String): QuestLevel? {
            return when (levelName) {
                QuestLevel1.levelName -> QuestLevel1
                QuestLevel2.levelName -> QuestLevel2
                QuestLevel3.levelName -> QuestLevel3
                QuestLevel4.levelName -> QuestLevel4
                QuestLevel5.levelName -> QuestLevel5
                QuestLevel6.levelName -> QuestLevel6
                QuestLevel7.levelName -> QuestLevel7
                QuestLevel8.levelName -> QuestLevel8
                QuestLevel9.levelName -> QuestLevel9
                else -> null
            }
        }

        // Returns null for A-9, the last stage, and for any unknown name.
        fun getNextLevelName(levelName: String): String? {
            return when (levelName) {
                QuestLevel1.levelName -> QuestLevel2.levelName
                QuestLevel2.levelName -> QuestLevel3.levelName
                QuestLevel3.levelName -> QuestLevel4.levelName
                QuestLevel4.levelName -> QuestLevel5.levelName
                QuestLevel5.levelName -> QuestLevel6.levelName
                QuestLevel6.levelName -> QuestLevel7.levelName
                QuestLevel7.levelName -> QuestLevel8.levelName
                QuestLevel8.levelName -> QuestLevel9.levelName
                QuestLevel9.levelName -> null
                else -> null
            }
        }

        // Returns null for A-1, which has no earlier stage, and for any unknown name.
        fun getPreviousLevelName(levelName: String): String? {
            return when (levelName) {
                QuestLevel2.levelName -> QuestLevel1.levelName
                QuestLevel3.levelName -> QuestLevel2.levelName
                QuestLevel4.levelName -> QuestLevel3.levelName
                QuestLevel5.levelName -> QuestLevel4.levelName
                QuestLevel6.levelName -> QuestLevel5.levelName
                QuestLevel7.levelName -> QuestLevel6.levelName
                QuestLevel8.levelName -> QuestLevel7.levelName
                QuestLevel9.levelName -> QuestLevel8.levelName
                else -> null
            }
        }
    }

    // Quest Progress helpers
    fun describeProgress(
        context: Context,
        questLocalData: QuestLocalData,
        status: PurchaseState,
        levelReferenceSpan: ClickableSpan?
    ): CharSequence {
        // Stays empty if the LOCKED branch finds no previous level or gets no span.
        var result: CharSequence = ""
        when (status) {
            PurchaseState.COMPLETED -> {
                val diaryText =
                    context.resources.getString(diaryTextRes(questLocalData.diaryPath))
                result = context.resources.getString(
                    R.string.level_description_placeholder,
                    context.resources.getString(rule), diaryText
                )
                val diaryIndex = result.indexOf(diaryText)
                val carrotIndex = result.indexOf("\u0080")

                if (diaryIndex != -1 && carrotIndex != -1) {
                    val span = SpannableString(result)
                    val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    // The bold run stops one character short of the end. For a 50-character
                    // result, it covers diaryIndex through 48.
                    span.setSpan(boldSpan, diaryIndex, result.length - 1, flag)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The image replaces the character just before the marker as well as the
                        // marker itself. A marker at 30 gives the span 29..31.
                        span.setSpan(
                            ImageSpan(context, R.drawable.carrot),
                            carrotIndex - 1,
                            carrotIndex + 1, flag
                        )
                    } else {
                        span.setSpan(
                            ImageSpan(context, R.drawable.carrot),
                            carrotIndex - 1,
                            carrotIndex + 1, flag
                        )
                    }
                    result = span
                }
            }
            PurchaseState.LOCKED -> {
                // Names the level a user must finish first. A-1 has none, so a locked A-1 gets an
                // empty description.
                val prevLevelName = getPreviousLevelName(levelName)
                prevLevelName?.let { levelName ->
                    findByLevelName(levelName)?.let { pDetail ->
                        levelReferenceSpan?.let {
                            val pLevelName =
                                context.resources.getString(pDetail.name)
                            val message = context.getString(
                                R.string.locked_level_description,
                                pLevelName
                            )
                            val span: Spannable = SpannableString(message)
                            // The click span covers only the previous level's display name inside
                            // the message.
                            val start = message.indexOf(pLevelName)
                            val end = start + pLevelName.length
                            span.setSpan(
                                levelReferenceSpan, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            result = span
                        }
                    }
                }
            }
            else -> {
                // Not completed and not locked: show the rule with only a teaser of the diary.
                val fullDiaryText =
                    context.resources.getString(diaryTextRes(questLocalData.diaryPath))
                // Keeps the first four characters. substring throws if the diary text is shorter
                // than four.
                val diaryText = "${fullDiaryText.substring(0, 4)}..."
                val ruleText = context.resources.getString(rule)
                result = context.resources.getString(
                    R.string.level_description_placeholder,
                    ruleText, diaryText
                )
                // Drops the marker and the space before it, so no carrot image appears before
                // completion.
                result = result.toString().replace(" \u0080","")
                val ruleIndex = result.indexOf(ruleText)
                val diaryIndex = result.indexOf(diaryText)
                // Rule text goes bold and the teaser goes italic. If either is not found, the text
                // is left unstyled.
                if (ruleIndex != -1 && diaryIndex != -1) {
                    val span = SpannableString(result)
                    val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    span.setSpan(boldSpan, ruleIndex, ruleIndex + ruleText.length, flag)
                    val italicSpan = StyleSpan(Typeface.ITALIC)
                    span.setSpan(
                        italicSpan, diaryIndex,
                        diaryIndex + diaryText.length, flag
                    )
                    result = span
                }
            }
        }
        return result
    }

    @StringRes
    fun diaryTextRes(diaryIndex: Int) = when (diaryIndex) {
        0 -> diaryRes[0]
        1 -> diaryRes[1]
        else -> diaryRes[2]
    }
}
