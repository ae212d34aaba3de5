// Stand-in for the Firebase Realtime Database (a server not had here): one in-process tree.
package com.google.firebase.database;

public class DatabaseError {}
