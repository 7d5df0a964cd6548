// Stand-in for the async HTTP library bundled in the MeChat SDK (com.belralio.loopj.android.http),
// under the short name the code calls: the handler of a download into a file.
package com.belralio.loopj.android.http;

import org.apache.http.Header;

import java.io.File;

public abstract class i {

    private final File targetFile;

    public i(File targetFile) {
        this.targetFile = targetFile;
    }

    public File getTargetFile() {
        return targetFile;
    }

    /** The download succeeded and is in file. */
    public abstract void a(int statusCode, Header[] headers, File file);

    /** The download failed. */
    public abstract void a(int statusCode, Header[] headers, Throwable throwable, File file);
}
