/*
 * Copies jar files into an application library directory, chosen by a comma-separated list of
 * feature entries. main builds the object from four arguments, and start loads a properties
 * mapping file and hands the list to bundleSelectedFeatures. Entries ending in ".jar" are copied
 * from the features jar directory. Any other entry is looked up in the mapping, and its value is
 * processed the same way, recursively.
 */
package com.calneVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class BundleSelectedFeatures {

    String featuresMappingFilePath;
    String features;
    String featuresJarsDir;
    String appLibsDir;
    /**
     * Set by start before any lookup, so name entries can be resolved during the recursion.
     */
    Properties featuresMappingProperties;

    public BundleSelectedFeatures(String featuresMappingFilePath, String features, String featuresJarsDir, String appLibsDir) {
        this.featuresMappingFilePath = featuresMappingFilePath;
        this.features = features;
        this.featuresJarsDir = featuresJarsDir;
        this.appLibsDir = appLibsDir;
    }


    public static void main(String args[]){
        // With fewer than four arguments, only the usage text is printed; extra arguments are
        // ignored.
        if(args.length < 4) {
            System.out.println("Enter all mandatory arguments featuresMappingFilePath,features,featuresJarDir,appLibsDir");
            return;
        }
        BundleSelectedFeatures bundleSelectedFeatures = new BundleSelectedFeatures(args[0], args[1], args[2], args[3]);
        bundleSelectedFeatures.start();

    }

    public void start() {

        // An empty list returns before the mapping file is opened, so a bad mapping path goes
        // unreported in that case.
        if(this.features == null || this.features.equals("")){
            return;
        }  
        InputStream inputStream = null;
        try {
            File featuresMappingfile = new File(featuresMappingFilePath);
            inputStream = new FileInputStream(featuresMappingfile);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return;
        }

        featuresMappingProperties = new Properties();
        try {
            featuresMappingProperties.load(inputStream);
            // If loading fails, bundling is skipped, and the stream is still closed in finally.
            bundleSelectedFeatures(features);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }finally{
            try {
                inputStream.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }

        }
    }

    public void bundleSelectedFeatures(String features) {
        if(features == null || features.equals("")){
            return;
        }
        System.out.println("features = " + features);

        // For example, "core, a.jar" splits into "core" and " a.jar", and the trim turns the
        // second into "a.jar".
        String[] selectedfeatures = features.split(",");
        for(String feature : selectedfeatures){
            feature = feature.trim();
            if(feature.endsWith(".jar")) {
                String featureJar = this.featuresJarsDir + File.separator + feature;
                File file = new File(featureJar);
                if(file.exists()) {
                    File appLibdest = new File(this.appLibsDir,feature);
                    // Files.copy with no options throws if the target exists, so existing jars are
                    // left untouched.
                    if(!appLibdest.exists()) {    
                        try {
                            Files.copy(file.toPath() , appLibdest.toPath());
                        } catch (IOException e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                // Jar entries never consult the mapping, and a missing source jar is passed over
                // silently.
                continue;
            }
            // Non-jar entries are feature names, resolved through the mapping file
            bundleSelectedFeatures(featuresMappingProperties.getProperty(feature));
        }
    }
}
