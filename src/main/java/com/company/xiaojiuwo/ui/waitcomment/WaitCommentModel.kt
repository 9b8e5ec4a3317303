/*
 * Thin ViewModel that forwards each comment request to Api.api and returns its LiveData unchanged,
 * so callers observe the network result directly. It keeps no state of its own.
 */
package com.company.xiaojiuwo.ui.waitcomment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.IsEvaluateEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.net.Api

class WaitCommentModel : ViewModel() {

    /**
     * params is an already serialized request body, as the activity builds it with gson.
     */
    fun waitComment(params: String?): LiveData<WaitCommentEntity> {
        return Api.api.waitComment(params)
    }

    fun overEvaluateList(params: WaitCommentBean?): LiveData<HasCommentEntity> {
        // The bean is split into page number, page size and user id; a null bean passes three
        // nulls.
        return Api.api.overEvaluateList(params?.pageNo, params?.pageSize, params?.userId)
    }

    fun isEvaluate(orderId: String?): LiveData<IsEvaluateEntity> {
        return Api.api.isEvaluate(orderId)
    }

    /**
     * Flattens every AddCommentBean field into positional arguments, so this order must match the
     * Api method's parameter order.
     */
    fun addCommentInfo(commitData: AddCommentBean): LiveData<BaseResponseEntity> {
        return Api.api.addCommentInfo(
            commitData.commodityId,
            commitData.commodityName,
            commitData.commodityPhoto,
            commitData.merchantId,
            commitData.merchantName,
            commitData.orderId,
            commitData.evaluationContent,
            commitData.Photos,
            commitData.deliveryType,
            commitData.communityGrade,
            commitData.merchantGrade,
            commitData.logisticsGrade,
            commitData.isEvaluate,
            commitData.userId,
            commitData.userPhone,
            commitData.userPhoto,
            commitData.userName
        )
    }

    fun evaluationDetail(id: String?): LiveData<EvaluationDetailEntity> {
        return Api.api.evaluationDetail(id)
    }
}
