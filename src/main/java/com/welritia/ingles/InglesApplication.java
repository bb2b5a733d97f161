/*
 * Runs once per process before any screen, so later Parse queries, ActiveAndroid model calls,
 * getMapper callers and users of the Utility fields all find their services set up. The values it
 * uses are string resources read through getString, which keeps server addresses and keys out of
 * the code.
 */
package com.welritia.ingles;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.parse.Parse;
import com.welritia.ingles.util.Utility;

/**
 * The app's start: initialises Parse, the local database and the DynamoDB mapper, with the
 * servers named in res/values/settings.xml, and the folder lesson packs are kept in.
 */
public class InglesApplication extends Application {

    /**
     * Stays null until onCreate has run, and callers share this one mapper for the life of the
     * process.
     */
    private static DynamoDBMapper mapper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any ParseQuery or ParseObject call, because those use this
        // configuration.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        ActiveAndroid.initialize(this);
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new BasicAWSCredentials(
                getString(R.string.aws_access_key), getString(R.string.aws_secret_key)));
        // Sends mapper requests to the endpoint named in resources instead of the client's
        // default.
        client.setEndpoint(getString(R.string.dynamodb_endpoint));
        mapper = new DynamoDBMapper(client);
        // Static fields are set here so that code without a Context can read them later.
        Utility.CONTENT_SERVER_URL = getString(R.string.content_server_url);
        // Holds the path of the app-specific external files directory as a plain string.
        Utility.mSavePath = getExternalFilesDir(null).getPath();
    }

    public static DynamoDBMapper getMapper() {
        return mapper;
    }
}
