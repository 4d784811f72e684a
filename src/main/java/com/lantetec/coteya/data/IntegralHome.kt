package com.lantetec.coteya.data

import java.util.ArrayList

//积分
data class IntegralHome(
        var jifen:String,
        var list :ArrayList<Integral>
)
