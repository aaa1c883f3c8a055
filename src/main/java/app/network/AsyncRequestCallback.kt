package app.network

import java.io.IOException

import kotlinx.coroutines.b
import kotlinx.coroutines.c
import kotlinx.coroutines.g0
import kotlinx.coroutines.p0

import logging.AppLogger

import q.a0
import q.e_2
import q.f_2

class AsyncRequestCallback(@JvmField val listener: ResponseListener) : f_2 {

    @Throws(IOException::class)
    override fun a(call: e_2, response: a0) {
        if (response.O()) {
            // The body is read here, and the response is closed only after the listener has been
            // called.
            val body = response.a()?.y()
            g0.a().b {
                listener.onSuccess(body)
                c(p0.b()) {
                    response.close()
                }
            }
        } else {
            val msg = response.a()?.y() ?: response.R()
            g0.a().b {
                listener.onFailure(msg, response.p())
                c(p0.b()) {
                    response.close()
                }
            }
        }
    }

    override fun b(call: e_2, e: IOException) {
        AppLogger.log("OkHttpAPIManager", "onFailure " + e.localizedMessage)

        g0.a().b {
            // -1 is passed because this path has no response to take a value from.
            listener.onFailure(e.message, -1)
        }
    }

}
