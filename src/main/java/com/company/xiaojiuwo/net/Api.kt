package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ServiceApi of the backend. The object is built on its first use, from a screen, so App.context
 * (set at the end of App.onCreate) already gives the base_url resource.
 */
object Api {

    @JvmField
    val api: ServiceApi = Retrofit.Builder()
        .baseUrl(App.context!!.getString(R.string.base_url))
        .client(
            OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .build()
        .create(ServiceApi::class.java)

    fun getApi(): ServiceApi = api
}

/**
 * Turns every LiveData<T> return type of ServiceApi into an asynchronous call.
 */
private class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, returnType as ParameterizedType))
    }
}

/**
 * The request is sent once, when the LiveData gets its first active observer. The parsed body is
 * posted; an error status (no body) or a failed request posts null, which the observers check for.
 */
private class LiveDataCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, LiveData<T>> {

    override fun responseType(): Type = bodyType

    override fun adapt(call: Call<T>): LiveData<T> = object : LiveData<T>() {
        private val started = AtomicBoolean(false)

        override fun onActive() {
            if (started.compareAndSet(false, true)) {
                call.enqueue(object : Callback<T> {
                    override fun onResponse(call: Call<T>, response: Response<T>) {
                        postValue(response.body())
                    }

                    override fun onFailure(call: Call<T>, t: Throwable) {
                        postValue(null)
                    }
                })
            }
        }
    }
}
