package com.zenlavel.lamejor.radio;

/** The stream service that RadioApp binds. */
interface INagareService {
	void download(String url);
	void stop();
	int state();
	String errors();
	String show_name();
}
