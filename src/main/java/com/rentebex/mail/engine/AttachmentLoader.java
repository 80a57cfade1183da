package com.rentebex.mail.engine;

/** One attachment fetch run by GetAttachmentTask; fetch() returns 1 on success, else an error code. */
interface AttachmentLoader {
	int fetch();
}
