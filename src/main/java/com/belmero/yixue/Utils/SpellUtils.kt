/*
 * Reduces text to lowercase pinyin initials, for example "北京A" becomes "bjA", by asking pinyin4j
 * for each character's readings under one shared toneless format.
 */
package com.belmero.yixue.Utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object SpellUtils {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** The pinyin initial of each Chinese character; other characters are kept as they are. */
    fun getSpells(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            val spells = try {
                PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: Exception) {
                null
            }
            // A character with several readings takes the first one listed; a null result for a
            // non-Chinese character, or a lookup exception, keeps the character unchanged.
            if (spells.isNullOrEmpty()) sb.append(c) else sb.append(spells[0][0])
        }
        return sb.toString()
    }
}
