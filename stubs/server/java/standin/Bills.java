/*
 * Part of the server stand-in (see PayServer): the bills list and a bill's detail, over the bills
 * the payments write (PayState.bills, PayState.addBill), as HomeBill reads them.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Bills implements PayState.Area {

    private final PayState state;

    Bills(PayState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        // the bills are PayState's
    }

    @Override
    public String call(String path, Map<String, String> p, Map<String, byte[]> files) {
        int billType;
        switch (path) {
            case "/app/bill/listBill":
                billType = 0;
                break;
            case "/app/bill/getBalanceBillDetail":
                billType = 1;
                break;
            case "/app/bill/getCloudBillDetail":
                billType = 2;
                break;
            default:
                return null;
        }
        PayState.User me = state.loggedIn(p);
        if (me == null) {
            return state.sessionExpired();
        }
        if (billType == 0) {
            return listBill(me, p);
        }
        for (PayState.Bill b : state.bills) {
            if (b.owner.equals(me.loginName) && b.billType == billType && String.valueOf(b.id).equals(p.get("id"))) {
                return state.ok("", b);
            }
        }
        return state.fail("账单不存在");
    }

    /** The user's bills of billType (1 balance, 2 cloud coins, 3 rewards), newest first, items start to end. */
    private String listBill(PayState.User me, Map<String, String> p) {
        List<PayState.Bill> mine = new ArrayList<>();
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            PayState.Bill b = state.bills.get(i);
            if (b.owner.equals(me.loginName) && String.valueOf(b.billType).equals(p.get("billType"))) {
                mine.add(b);
            }
        }
        return state.slice(mine, p);
    }
}
