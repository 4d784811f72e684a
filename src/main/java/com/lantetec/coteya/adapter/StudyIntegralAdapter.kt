/*
 * Binds each StudyIntegral task row, applying one typeface loaded at construction to the title and
 * both score texts. The action button's selected state and label follow isok, and the button is
 * registered as a child click target.
 */
package com.lantetec.coteya.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantetec.coteya.R
import com.lantetec.coteya.data.StudyIntegral
import com.lantetec.coteya.utils.TypeFaceUtils

class StudyIntegralAdapter(context: Context) : BaseQuickAdapter<StudyIntegral,BaseViewHolder>(R.layout.layout_study_integral_item) {
    val face = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")
    override fun convert(helper: BaseViewHolder, item: StudyIntegral) {

        val btn = helper.getView<TextView>(R.id.btn)
        val title = helper.getView<TextView>(R.id.title)
        val jifen = helper.getView<TextView>(R.id.jifen)
        val jifen_yi = helper.getView<TextView>(R.id.jifen_yi)

        title.typeface=face
        jifen.typeface=face
        jifen_yi.typeface=face
        // When isok is null, the button keeps whatever state and label it already had; only "1"
        // marks it completed.
        if(item.isok!=null){
            if(item.isok=="1"){
                btn.isSelected=true
                btn.text="已完成"
            }else{
                btn.isSelected=false
                btn.text="去看看"
            }
        }

        helper.setText(R.id.title,item.name)
            .setText(R.id.jifen,item.fen)
            .setText(R.id.jifen_yi,item.fenyi)
            .addOnClickListener(R.id.btn)

    }
}
