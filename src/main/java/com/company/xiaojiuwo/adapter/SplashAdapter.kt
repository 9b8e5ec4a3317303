/*
 * Shows three fixed splash images, one per page, inflating item_splash_view for each holder.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R

class SplashAdapter : RecyclerView.Adapter<SplashAdapter.ViewHolder>(){
    /**
     * getItemCount returns 3 rather than images.size, so this list must keep at least three
     * entries or onBindViewHolder indexes past its end.
     */
    var images = arrayListOf<Int>(R.mipmap.splash_one,R.mipmap.splash_two,R.mipmap.splash_three)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_splash_view,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.imageView.setImageResource(images[position])
    }

    override fun getItemCount(): Int =3

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Looked up once per holder so each rebind only swaps the drawable.
         */
        var imageView = itemView.findViewById<ImageView>(R.id.iv_splash)
    }
}
