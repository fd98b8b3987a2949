/*
 * Immutable value holding an account's total with its stored-value and coins amounts, giving
 * equality, hashing and a readable string over all three. The total is kept as passed in and is
 * never checked against the sum of the two parts.
 */
package account;

/**
 * Account balance with its stored-value and coins parts.
 */
public final class AccountBalance {
    private final int total;

    private final int storedValueAmount;

    private final int coinsValueAmount;

    public AccountBalance(int total, int storedValueAmount, int coinsValueAmount) {
        this.total = total;
        this.storedValueAmount = storedValueAmount;
        this.coinsValueAmount = coinsValueAmount;
    }


    public final int getCoinsValueAmount() {
        return this.coinsValueAmount;
    }


    public final int getStoredValueAmount() {
        return this.storedValueAmount;
    }


    public final int getTotal() {
        return this.total;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof AccountBalance)) {
            return false;
        } else {
            AccountBalance balance = (AccountBalance)other;
            // Fields are compared in the order total, stored value, coins, and the first mismatch
            // returns false.
            if(this.total != balance.total) {
                return false;
            } else if(this.storedValueAmount != balance.storedValueAmount) {
                return false;
            } else {
                return this.coinsValueAmount == balance.coinsValueAmount;
            }
        }
    }

    @Override
    public int hashCode() {
        byte prime = 31;
        // Combines the three fields in the same order as equals, so equal balances hash alike; for
        // example total 1, stored 2, coins 3 gives 31 * (31 * 1 + 2) + 3 = 1026, and large values
        // wrap silently in int arithmetic.
        return prime * (prime * this.total + this.storedValueAmount) + this.coinsValueAmount;
    }

    @Override
    public String toString() {
        // Produces text such as AccountBalance(total=1, storedValueAmount=2, coinsValueAmount=3).
        StringBuilder builder = new StringBuilder("AccountBalance(total=");
        builder.append(this.total);
        builder.append(", storedValueAmount=");
        builder.append(this.storedValueAmount);
        builder.append(", coinsValueAmount=");
        builder.append(this.coinsValueAmount);
        builder.append(')');
        return builder.toString();
    }
}
