package com.lantetec.coteya.data

import java.util.ArrayList

//推荐
data class ListTuiJian(
        var type :String ,
        var list : ArrayList<ArrayList<News>>
)
