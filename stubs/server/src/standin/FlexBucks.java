// Stand-in for the FlexBucks balance file the app reads (rhmobileapps.mtsu.edu/test/AccountBalance.xml):
// the accounts and meal plans kept in data/flexbucks/AccountBalance.xml.
package standin;

class FlexBucks {
    static void register() {
        StandInServer.route("rhmobileapps.mtsu.edu", "/test/AccountBalance.xml",
                request -> StandInServer.Answer.xml(StandInServer.readData("flexbucks/AccountBalance.xml")));
    }
}
