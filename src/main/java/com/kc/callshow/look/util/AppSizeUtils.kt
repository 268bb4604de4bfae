/*
 * Reports and clears the app's cache and compares dotted version strings. getCacheSize adds the
 * recursive size of the internal cache folder and, when external storage is mounted, the external
 * cache folder, then turns the byte total into text with getFormatSize. clearCache walks the same
 * two folders and deletes them depth-first through deleteDir. The class has a private constructor,
 * so every function is called through the companion object.
 */
package com.kc.callshow.look.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/*
 clearCache、getCacheSize  清空缓存

 */

class AppSizeUtils private constructor() {

    companion object {
        /**
         * oldVersion是否小于newVersion
         */
        fun isUpdate(oldVersion: String?, newVersion: String?): Boolean {
            if (oldVersion == null || newVersion == null) {
                return false
            }
            // Each version is split on dots, and the parts are compared left to right as integers;
            // the first part that differs decides the result.
            val oldParts = oldVersion.split("\\.".toRegex()).toTypedArray()
            val newParts = newVersion.split("\\.".toRegex()).toTypedArray()
            // Only the new version's parts are walked, so extra trailing parts in the old version
            // are ignored; for old "1.2" and new "1.2.1", index 2 compares 0 with 1 and returns
            // true.
            for (i in newParts.indices) {
                // 旧版本号段数不足时按0处理
                val oldPart = if (i < oldParts.size) oldParts[i].toInt() else 0
                val newPart = newParts[i].toInt()
                if (newPart > oldPart) {
                    return true
                }
                if (newPart < oldPart) {
                    return false
                }
            }
            // Equal versions, or a new version that is a prefix of the old one, count as no
            // update.
            return false
        }

        fun getCacheSize(context: Context): String {
            var cacheSize = getFolderSize(context.cacheDir)
            // The external cache is counted only when storage reports mounted; a null folder adds
            // 0.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cacheSize += getFolderSize(context.externalCacheDir)
            }
            return getFormatSize(cacheSize)
        }

        /**
         * 转换文件大小
         *
         * @param cacheSize
         * @return
         */
        fun getFormatSize(cacheSize: Long): String {
            var size = cacheSize.toDouble()
            size /= 1024
            // Under 1024 bytes the raw count is printed, so 500 gives 500.00B.
            if (size < 1) {
                return BigDecimal(cacheSize).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "B"
            }
            // Each step divides by 1024, and once the value drops below 1 it is multiplied back by
            // 1024 and printed in the previous unit; 1536 bytes gives 1.5 after the first step and
            // about 0.0015 after the second, so it prints 1.50KB.
            size /= 1024
            if (size < 1) {
                return BigDecimal(size * 1024).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB"
            }
            size /= 1024
            if (size < 1) {
                return BigDecimal(size * 1024).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB"
            }
            size /= 1024
            if (size < 1) {
                return BigDecimal(size * 1024).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB"
            }
            // Values of 1024 GB or more stay in terabytes with no further scaling.
            return BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB"
        }

        /**
         * 获取指定文件夹内所有文件大小的和
         *
         * @param file file
         * @return size
         */
        private fun getFolderSize(file: File?): Long {
            // Sums file lengths recursively; a null folder, or one whose listFiles returns null,
            // contributes 0.
            var size: Long = 0
            if (file != null) {
                val fileList = file.listFiles()
                if (fileList != null) {
                    for (i in fileList.indices) {
                        if (fileList[i].isDirectory) {
                            size = size + getFolderSize(fileList[i])
                        } else {
                            size = size + fileList[i].length()
                        }
                    }
                }
            }
            return size
        }

        fun clearCache(context: Context) {
            val files = context.cacheDir
            deleteDir(files)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                deleteDir(context.externalCacheDir)
            }
        }

        /**
         * 删除指定目录下文件及目录
         *
         * @param dir dir
         * @return deleteAllFile
         */
        private fun deleteDir(dir: File?): Boolean {
            if (dir == null) return false
            // Children are deleted before the folder itself, because File.delete fails on a
            // directory that is not empty.
            if (dir.isDirectory) {
                val arr = dir.list()
                if (arr != null) {
                    for (i in arr.indices) {
                        val isSuccess = deleteDir(File(dir, arr[i]))
                        if (!isSuccess) {
                            // The first failed child stops the walk and returns false, which
                            // leaves the remaining entries in place.
                            return false
                        }
                    }
                }
            }
            // The passed folder itself is also deleted, so clearCache removes the cache
            // directories and not only their contents.
            return dir.delete()
        }
    }
}
