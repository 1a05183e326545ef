package ralrelix;
// SKELETON - to be written
public class WritePyMOLScript {
    public WritePyMOLScript(Ensemble ensemble, String scriptFile, String coordsFile) throws java.io.IOException { }
}
