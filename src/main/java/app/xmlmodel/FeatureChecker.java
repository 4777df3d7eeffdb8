package app.xmlmodel;

/**
 * Reports through hasFeature whether a named feature at a given version is supported.
 */
public interface FeatureChecker {
  boolean hasFeature(
      String feature,
      String version);
}
