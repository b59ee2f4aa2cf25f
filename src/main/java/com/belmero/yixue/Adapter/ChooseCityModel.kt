/*
 * Nullable city name and add_de_time value, defaulting to empty and zero.
 */
package com.belmero.yixue.Adapter

data class ChooseCityModel(var city:String? = "",var add_de_time:Int? = 0)
