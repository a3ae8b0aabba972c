package com.ralnofen.lib_common.net.response

class UploadFileResponse : DataResponse<String>()
