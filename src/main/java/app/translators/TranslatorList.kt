/*
 * Holds translators, each paired with a Double value.
 */
package app.translators

class TranslatorList(
    val translators: List<Pair<Translator, Double>>
)
