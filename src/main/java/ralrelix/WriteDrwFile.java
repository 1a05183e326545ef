package ralrelix;
// SKELETON - to be written
public class WriteDrwFile {
    public WriteDrwFile(String fileName, Ensemble ensemble, boolean fitting) throws java.io.IOException { }
}
