package zalvilia.nfcchecklist;

/**
 * Declares no fields or methods and is empty as shown.
 */
public class BR{
}
