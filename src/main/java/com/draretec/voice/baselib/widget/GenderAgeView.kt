/*
 * Renders a gender-and-age badge as a centred white label whose background and symbol follow the
 * gender code. The view starts in the unknown style showing 0. Every setter alias calls
 * setGenderAge, which sets the background and the text together.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.DensityUtils

/**
 * Shows a user's age on a background coloured by gender: 1 male, 2 female, anything else unknown.
 */
class GenderAgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        setPadding(DensityUtils.dp2px(5f), 0, DensityUtils.dp2px(5f), 0)
        setGenderAge(0, 0)
    }

    /**
     * A null gender takes the unknown branch. For example, gender 2 with age 23 gives the female
     * background and ♀ 23, while gender 0 with age 23 gives just 23.
     */
    fun setGenderAge(gender: Int?, age: Int) {
        when (gender) {
            1 -> {
                setBackgroundResource(R.drawable.base_gender_male)
                text = "♂ $age"
            }
            2 -> {
                setBackgroundResource(R.drawable.base_gender_female)
                text = "♀ $age"
            }
            else -> {
                setBackgroundResource(R.drawable.base_gender_unknown)
                text = "$age"
            }
        }
    }

    fun setData(gender: Int?, age: Int) = setGenderAge(gender, age)

    fun setContent(gender: Int?, age: Int) = setGenderAge(gender, age)

    fun setUser(gender: Int?, age: Int) = setGenderAge(gender, age)

    fun setGenderAndAge(gender: Int?, age: Int) = setGenderAge(gender, age)
}
