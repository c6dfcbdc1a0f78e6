/*
 * Reformats the text of an EditText as it is typed. For the etExpiry field it inserts a slash
 * after a valid two-digit month, and clears or trims an invalid month. For other fields it strips
 * whitespace and regroups the digits with the separator. beforeTextChanged records the old length
 * and afterTextChanged does the work, detaching the watcher while it rewrites the text. Each pass
 * ends by sending the resulting text and field id to the callback.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.InputListener
import java.util.regex.Pattern

class InputFormatWatcher(
    var editText: EditText?,
    var groupSize: Int,
    var separator: Char,
    var callback: InputListener?
) : TextWatcher {
    /**
     * Length of the formatted text after the last pass; comparing it with the new length tells
     * whether characters were added or removed, which sets the direction of the cursor shift.
     */
    var previousLength = 0
    /**
     * True when the et_add_card digits match amexPattern (34 or 37 followed by digits); it
     * switches grouping and cursor rules to the 4-6-5 layout, and other fields keep the last
     * value.
     */
    var isAmex = false
    /**
     * Captured in beforeTextChanged so the expiry branch can tell a deletion (shorter text) from
     * typing.
     */
    var lengthBeforeChange = 0
    var amexPattern = "^3[47][\\d]+"

    /**
     * Runs on deletion in the expiry field: deleting the slash from "12/3" leaves "123", which
     * becomes "12/3" again because "12" is a valid month; with an invalid month the field is
     * cleared.
     */
    fun formatExpiry(editable: Editable) {
        if (editable.indexOf("/", startIndex = 0, ignoreCase = true) == -1 && editable.length > 2) {
            if (isValidMonth(editable.subSequence(0, 2).toString())) {
                val formatted = insertExpirySlash(editable.toString())
                editText?.setText(formatted)
                editText?.setSelection(formatted.length)
            } else editText?.text?.clear()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lengthBeforeChange = s?.length ?: 0
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        if (editText?.id != R.id.etExpiry) {
            if (editable.isNotEmpty()) {
                if (separator != Character.MIN_VALUE) {
                    val text = editable.toString()
                    // Old separators are whitespace here and are dropped, so "1234 5678" yields
                    // the digits "12345678".
                    val pattern = Pattern.compile("\\s")
                    val matcher = pattern.matcher(text)
                    val digits = matcher.replaceAll("")

                    if (editText?.id == R.id.et_add_card) {
                        val pattern = Pattern.compile(amexPattern)
                        val matcher = pattern.matcher(digits)
                        isAmex = matcher.matches()
                    }
                    val formatted = formatWithSeparator(digits)

                    var selectionIndex = editText?.selectionStart
                    // Detached so setText does not call this method again; it is re-attached once
                    // the cursor is placed.
                    editText?.removeTextChangedListener(this)
                    editText?.setText(formatted)
                    val current = formatted.length

                    // A cursor that sat inside the text stays near its old place and moves by one
                    // across a separator just added or removed; a cursor at the end goes to the
                    // new end.
                    if (selectionIndex != current && current > 0) {
                        if (isAmex
                        ) {
                            // In the 4-6-5 layout separators sit at indices 4 and 11, so positions
                            // 5 and 12 lie just after one; position 15 jumps to the end.
                            if (selectionIndex == 5 || selectionIndex == 12) {
                                selectionIndex = if (current > previousLength) {
                                    selectionIndex?.plus(1)
                                } else if (current < previousLength) {
                                    selectionIndex?.minus(1)
                                } else {
                                    selectionIndex
                                }
                            } else {
                                if (selectionIndex == 15) {
                                    selectionIndex = current
                                }
                            }
                        } else {
                            // Groups hold groupSize - 1 digits, so with groupSize 5 separators sit
                            // at indices 4, 9, … and positions 5, 10, … lie just after them.
                            if (selectionIndex!! > 0 && selectionIndex % groupSize == 0) {
                                selectionIndex = if (current > previousLength) {
                                    selectionIndex.plus(1)
                                } else if (current < previousLength) {
                                    selectionIndex.minus(1)
                                } else {
                                    selectionIndex
                                }
                            }
                        }
                        editText?.setSelection(selectionIndex!!)
                    } else {
                        editText?.setSelection(editText?.text!!.length)
                    }
                    editText?.addTextChangedListener(this)
                    previousLength = current

                    callback?.onValueChanged(formatted, editText?.id)
                } else {
                    //no separator, so no formatting needed
                    callback?.onValueChanged(editable.toString(), editText?.id)
                }
            } else {
                // Empty text resets the stored length so the next character counts as growth.
                previousLength = 0
                callback?.onValueChanged(editable.toString(), editText?.id)
            }
        } else {
            // Detached because each path below may rewrite the text; re-attached after the
            // callback.
            editText?.removeTextChangedListener(this)
            if (lengthBeforeChange > 0 && lengthBeforeChange > editable.length) {
                formatExpiry(editable)
            } else {
                // Five characters, as in "13/25": an invalid month is cut off in place, leaving
                // "/25".
                if (editable.length == 5) {
                    val month = editable.subSequence(0, 2)
                    if (isValidMonth(month.toString())) {
                        //do nothing
                    } else {
                        editable.replace(0, 2, "")
                    }
                } else if (editable.length == 3 && editable[2] != '/') {
                    // A third character without a slash: "123" becomes "12/3" with the cursor at
                    // the end, and an invalid month clears the field.
                    val month = editable.subSequence(0, 2)
                    if (isValidMonth(month.toString())) {
                        val formatted = insertExpirySlash(editable.toString())
                        editText?.setText(formatted)
                        editText?.setSelection(formatted.length)

                    } else {
                        editText?.text?.clear()
                    }
                } else if (editable.length < 3) {
                    // One or two characters must already be a possible month, so typing "2" or
                    // "13" clears the field.
                    if (!isValidMonth(editable.toString())) editText?.text?.clear()
                }
            }
            // Reads the text back from the field so the callback sees any rewrite made above.
            callback?.onValueChanged(editText?.text.toString(), editText?.id)
            editText?.addTextChangedListener(this)
        }
    }

    /**
     * Any other length, or text Utils.isValidNumberFormat rejects, gives false; "1" and "12" pass,
     * while "2", "00" and "13" fail.
     */
    fun isValidMonth(date: String): Boolean {
        // One digit is accepted only if it is below 2, so it can still grow into 01–12. Two digits
        // must be 01 to 12.
        return if (Utils.isValidNumberFormat(date) && date.length == 1) {
            date.toInt() < 2
        } else Utils.isValidNumberFormat(date) && date.length == 2 && date.toInt() in 1..12
    }

    /**
     * Puts a slash before the third character: "1225" gives "12/25", and two characters or fewer
     * come back unchanged.
     */
    fun insertExpirySlash(expiry: String): String {
        val result = StringBuilder()
        for ((index, value) in expiry.withIndex()) {
            if (index == 2) result.append("/")
            result.append(value)
        }
        return result.toString()
    }

    /**
     * Empty input, or input already holding the separator, returns an empty string.
     */
    fun formatWithSeparator(digits: CharSequence): String {
        if (digits.isNotEmpty() && !digits.toString()
                .contains(separator.toString(), ignoreCase = true)
        ) {

            val length = digits.length
            val result = StringBuilder()
            for (i in 0 until length) {
                val current = i + 1
                val charAt = digits[i]
                result.append(charAt)
                if (isAmex) {
                    // Separators after the 4th and 10th digit: "378282246310005" becomes "3782
                    // 822463 10005".
                    if ((current == 4 || current == 10)) {
                        if (current != length) {
                            result.append(separator)
                        }
                    }
                } else {
                    // With groupSize 5, "12345678" becomes "1234 5678"; the current != length
                    // check stops a separator after the last digit.
                    if (current % (groupSize - 1) == 0) {
                        if (current != length) {
                            result.append(separator)
                        }
                    }
                }
            }
            return result.toString()
        }
        return ""
    }
}
