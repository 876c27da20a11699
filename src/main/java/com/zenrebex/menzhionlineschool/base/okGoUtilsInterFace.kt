/*
 * Shared UI hooks for OkGo request callbacks. The caller shows a loading dialog when a request
 * starts, and every end path (success, finish, error, network error) cancels it. The error paths
 * also show a prepared message dialog. Each dialog call is wrapped in a try block, so any
 * exception from it is ignored.
 */
package com.zenrebex.menzhionlineschool.base

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

interface okGoUtilsInterFace {

        companion object {
            /**
             * One mutable map is shared by every caller through the companion object, so entries
             * left by one request remain for the next.
             */
            var params = HashMap<String, String>()
            /**
             * 请求开始
             */
            fun onStart_GET(dialog_book: LoadingDialog) {
                try {
                    dialog_book.show()
                } catch (e: Exception) {
                }
            }
            /**
             * 请求成功
             */
            fun onSuccess(response: Response<String>, requestCode: Int, dialog_book: LoadingDialog) { //请求成功
                try {
                    dialog_book.cancel()
                } catch (e: Exception) {
                }
            }
            /**
             * 请求错误
             */
            fun Error(response: Response<String>, requestCode: Int,  QMUIDialog: QMUIDialog.MessageDialogBuilder,dialog_book: LoadingDialog, tag: Any) { //请求失败
                try {
                    dialog_book.cancel()
                    QMUIDialog.show()
                } catch (e: Exception) {
                }
                // This sits outside the try block, so every request tagged with tag is cancelled
                // even if closing or showing a dialog threw.
                OkGo.getInstance().cancelTag(tag)
            }
            /**
             * 请求完成（取消等待）
             */
            fun onFinsh(dialog_book: LoadingDialog) { //请求完成
                try {
                    dialog_book.cancel()
                } catch (e: Exception) {
                }
            }

            fun onNetWorkError(QMUIDialog: QMUIDialog.MessageDialogBuilder, dialog_book: LoadingDialog) { //网络错误
                try {
                    dialog_book.cancel()
                    QMUIDialog.show()
                } catch (e: Exception) {
                }
            }
        }


    }
