package ralrelix;
// SKELETON - to be written
public class WriteRasMolScript {
    public WriteRasMolScript(Ensemble ensemble, String scriptFile) throws java.io.IOException { }
}
