package com.lantetec.coteya.data

import java.util.ArrayList

//频道列
data class ListOther(
        var type:String,
        var list :ArrayList<News>
)
