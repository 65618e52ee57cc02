/*
 * Lists export formats by file extension; toString yields the bare extension and tempName the same
 * extension behind a temporary marker.
 */
package app.export;

public enum ExportFormat
{
    JSON(".json"),
    ZIP(".zip");

    /*
    ---------------
    Constructor and Members
    ---------------
     */

    public final String extension;
    ExportFormat(String extension)
    {
        this.extension = extension;
    }


    public String tempName()
    {
        // JSON yields ".temp.json".
        return ".temp" + extension;
    }
    /*
    ---------------
    String Conversion
    ---------------
     */

    @Override
    public String toString()
    {
        return extension;
    }
}
